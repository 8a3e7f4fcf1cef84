package com.belmerex.app.amigoinvesa.models;

public class Master {

    public int id_ref;
    /** A client's ref_id (type 6): it is text, which the int id_ref cannot hold. */
    public String ref_id;
    public int type;
    public String title;
    public String subtitle;
    public String photo;

    /**
     * Arguments take type last, in a different order from the field declarations.
     */
    public Master(int mId_ref,String mTitle, String mSubtitle, String mPhoto, int mType){
        this.id_ref = mId_ref;
        this.type = mType;
        this.title = mTitle;
        this.subtitle = mSubtitle;
        this.photo = mPhoto;
    }

}
