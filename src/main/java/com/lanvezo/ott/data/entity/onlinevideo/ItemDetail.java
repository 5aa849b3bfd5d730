package com.lanvezo.ott.data.entity.onlinevideo;

import java.util.ArrayList;
import java.util.List;

/**
 * Details of a VOD item for the detail page: texts, episodes (VideoClip) and display style flags.
 */
public class ItemDetail {

    private String Code = "";
    private String CategoryCode = "";
    private String Name = "";
    private int Type;
    private String RatingLevel = "";
    private String ProgramType = "";
    private String IssueYear = "";
    private String Region = "";
    private String Language = "";
    private String Director = "";
    private String Actor = "";
    private String Desc = "";
    private String Poster = "";
    private String MarkImageUrl = "";
    private int MarkPosition;
    private int Length;
    private int EpisodeNum;
    private int UpdateEpisodeNum;
    private String UpdateEpisodeTitle = "";
    private boolean Single = true;
    private boolean AscStyle = true;
    private boolean NumSelectionStyle;
    private boolean NumUpdateStyle;
    private boolean DirectorActorStyle;
    private List<VideoClip> VideoClip = new ArrayList<>();
    private List<EpisodeMark> EpisodeMarks = new ArrayList<>();
    private List<Star> Stars = new ArrayList<>();
    private List<Spotlight> Spotlights = new ArrayList<>();
    private List<LitePosition> Positions = new ArrayList<>();
    private List<LiteAlbum> Albums = new ArrayList<>();

    public String getCode() {
        return Code;
    }

    public String getCategoryCode() {
        return CategoryCode;
    }

    public String getName() {
        return Name;
    }

    public int getType() {
        return Type;
    }

    public String getRatingLevel() {
        return RatingLevel;
    }

    public String getProgramType() {
        return ProgramType;
    }

    public String getIssueYear() {
        return IssueYear;
    }

    public String getRegion() {
        return Region;
    }

    public String getLanguage() {
        return Language;
    }

    public String getDirector() {
        return Director;
    }

    public String getActor() {
        return Actor;
    }

    public String getDesc() {
        return Desc;
    }

    public String getPoster() {
        return Poster;
    }

    public String getMarkImageUrl() {
        return MarkImageUrl;
    }

    public int getMarkPosition() {
        return MarkPosition;
    }

    public int getLength() {
        return Length;
    }

    public int getEpisodeNum() {
        return EpisodeNum;
    }

    public int getUpdateEpisodeNum() {
        return UpdateEpisodeNum;
    }

    public String getUpdateEpisodeTitle() {
        return UpdateEpisodeTitle;
    }

    public boolean isSingle() {
        return Single;
    }

    public boolean isAscStyle() {
        return AscStyle;
    }

    public boolean isNumSelectionStyle() {
        return NumSelectionStyle;
    }

    public boolean isNumUpdateStyle() {
        return NumUpdateStyle;
    }

    public boolean isDirectorActorStyle() {
        return DirectorActorStyle;
    }

    public List<VideoClip> getVideoClip() {
        return VideoClip;
    }

    public List<EpisodeMark> getEpisodeMarks() {
        return EpisodeMarks;
    }

    public List<Star> getStars() {
        return Stars;
    }

    public List<Spotlight> getSpotlights() {
        return Spotlights;
    }

    public List<LitePosition> getPositions() {
        return Positions;
    }

    public List<LiteAlbum> getAlbums() {
        return Albums;
    }

}
