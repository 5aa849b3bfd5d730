package com.lanvezo.ott.data.entity.onlinevideo;

/**
 * A corner mark picture that episodes refer to by Id (VideoClip.MarkId).
 */
public class EpisodeMark {

    private String Id = "";
    private String Pic = "";

    public String getId() {
        return Id;
    }

    public String getPic() {
        return Pic;
    }

}
