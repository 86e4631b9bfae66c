/*
 * Holds one process-wide set of account and role details in static fields. They are written
 * through the static setters and read back by the getters, so every caller sees the same values
 * and the last setter call wins. Strings start empty and the level starts at 0 until set.
 */
package com.rallara.gameplatform.statistics.base.info;

/**
 * 多账号信息收集类
 */
public class AccountInfo {
    /**
     * 游戏账号ID
     */
    private static String mAccountID = "";
    /**
     * 游戏账号名字
     */
    private static String mAccountName = "";
    /**
     * 账号类型
     */
    private static String mAccountType = "";
    /**
     * 区服ID
     */
    private static String mServerID = "";
    /**
     * 角色ID
     */
    private static String mRoleID = "";
    /**
     * 角色名字
     */
    private static String mRoleName = "";
    /**
     * 角色等级
     */
    private static int mLevel;

    /**
     * 获取游戏账号ID
     * 
     * @return 游戏账户ID
     */
    public static String getAccountID() {
        return mAccountID;
    }

    /**
     * 获取游戏账号名字
     * 
     * @return 游戏账户名字
     */
    public static String getAccountName() {
        return mAccountName;
    }

    /**
     * 获取账号类型
     * 
     * @return 账号类型
     */
    public static String getAccountType() {
        return mAccountType;
    }

    /**
     * 获取角色等级
     * 
     * @return 角色等级
     */
    public static int getLevel() {
        // Returns 0 when setLevel has never been called.
        return mLevel;
    }

    /**
     * 获取角色ID
     * 
     * @return 角色ID
     */
    public static String getRoleID() {
        return mRoleID;
    }

    /**
     * 获取角色名字
     * 
     * @return 角色名字
     */
    public static String getRoleName() {
        return mRoleName;
    }

    /**
     * 获取区服ID
     * 
     * @return 区服ID
     */
    public static String getServerID() {
        return mServerID;
    }

    /**
     * 设置游戏账号ID
     * 
     * @param mGameAccID
     *            游戏账号ID
     */
    public static void setAccountID(String mGameAccID) {
        // The value is stored as given, so passing null makes getAccountID return null instead of
        // the empty default. The other string setters behave the same way.
        AccountInfo.mAccountID = mGameAccID;
    }

    /**
     * 设置游戏账号名字
     * 
     * @param mGameAccName
     *            游戏账号名字
     */
    public static void setAccountName(String mGameAccName) {
        AccountInfo.mAccountName = mGameAccName;
    }

    /**
     * 设置账号类型
     * 
     * @param accountType
     *            账号类型
     */
    public static void setAccountType(String accountType) {
        AccountInfo.mAccountType = accountType;
    }

    /**
     * 设置角色等级
     * 
     * @param level
     *            角色等级
     */
    public static void setLevel(int level) {
        // Any int is accepted and no range is enforced.
        AccountInfo.mLevel = level;
    }

    /**
     * 设置角色ID
     * 
     * @param mRoleID
     *            角色ID
     */
    public static void setRoleID(String mRoleID) {
        AccountInfo.mRoleID = mRoleID;
    }

    /**
     * 设置角色名字
     * 
     * @param mRoleName
     *            角色名字
     */
    public static void setRoleName(String mRoleName) {
        AccountInfo.mRoleName = mRoleName;
    }

    /**
     * 设置区服ID
     * 
     * @param mServerID
     *            区服ID
     */
    public static void setServerID(String mServerID) {
        AccountInfo.mServerID = mServerID;
    }

    @Override
    public String toString() {
        // Although this is an instance method, it reads only the static fields, so every instance
        // prints the same text. Channel account ID, channel account name, gender and age always
        // print as empty, and account type is not printed. The stored account ID and name appear
        // under the labels mGameAccID and mGameAccName.
        StringBuilder mStrBuilder = new StringBuilder();
        mStrBuilder.append("AccountInfo [mChannelAccID=").append("")
                .append(", mChannelAccName=").append("").append(", mGameAccID=")
                .append(mAccountID).append(", mGameAccName=").append(mAccountName)
                .append(", mServerID=").append(mServerID).append(", mRoleID=")
                .append(mRoleID).append(", mRoleName=").append(mRoleName)
                .append(", mGender=").append("").append(", mLevel=")
                .append(mLevel).append(", mAge=").append("").append("]");
        return mStrBuilder.toString();
    }

}
