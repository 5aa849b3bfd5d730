package com.lanvezo.ott.data.entity.onlinevideo;

/**
 * A person (director or actor) of a VOD item.
 */
public class Star {

    private String Name = "";
    private String HeadPic = "";
    private String Role = "";

    public String getName() {
        return Name;
    }

    public String getHeadPic() {
        return HeadPic;
    }

    public String getRole() {
        return Role;
    }

}
