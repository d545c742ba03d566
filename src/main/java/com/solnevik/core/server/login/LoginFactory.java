/*
 * Creates a new UnionLogin on every call; nothing is cached.
 */
package com.solnevik.core.server.login;

import com.solnevik.core.interfaces.ILogin;

/**
 * 登录实现工厂，目前只有联运登录
 */
public class LoginFactory {

    public static ILogin getLoginInstance() {
        return new UnionLogin();
    }
}
