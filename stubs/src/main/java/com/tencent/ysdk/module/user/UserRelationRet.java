// Stand-in for the Tencent YSDK user-info result: the list of persons (the signed-in user first).
package com.tencent.ysdk.module.user;

import java.util.Vector;

public class UserRelationRet {
    public Vector<PersonInfo> persons = new Vector<>();
}
