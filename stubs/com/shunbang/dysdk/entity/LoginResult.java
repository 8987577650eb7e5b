// Stand-in for the game SDK's login result (the real SDK can't be had).
package com.shunbang.dysdk.entity;

public class LoginResult extends SdkResult {
    public static class Platform {
        private final int id;
        private final String name;

        public Platform(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    private String uid;
    private String userName;
    private String nickName;
    private String avatar;
    private String token;
    private Platform platform;

    public LoginResult(Status status, String errorMsg) {
        super(status, errorMsg);
    }

    public LoginResult(String uid, String userName, String nickName, String avatar, String token, Platform platform) {
        super(Status.SECCUSS, "");
        this.uid = uid;
        this.userName = userName;
        this.nickName = nickName;
        this.avatar = avatar;
        this.token = token;
        this.platform = platform;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getToken() {
        return token;
    }

    public Platform getPlatform() {
        return platform;
    }

    @Override
    public String toString() {
        return super.toString() + "{uid=" + uid + ", userName=" + userName + ", nickName=" + nickName
                + ", avatar=" + avatar + ", token=" + token
                + (platform == null ? "" : ", platform=" + platform.getId() + "/" + platform.getName()) + "}";
    }
}
