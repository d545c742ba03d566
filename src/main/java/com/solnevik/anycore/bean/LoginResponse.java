package com.solnevik.anycore.bean;

/**
 * Result of a channel login: the channel account and the code the game exchanges for a token. The
 * same bean as the union SDK's.
 */
public class LoginResponse extends com.solnevik.core.server.login.LoginResponse {
}
