package unnamed;

/** Aliases of the ids of uCrop's screen, whose resources come with PictureSelector (com.luck.picture.lib.R). */
public final class UCropIdRes {
    public static final int toolbar = com.luck.picture.lib.R.id.toolbar;
    public static final int ucrop_photobox = com.luck.picture.lib.R.id.ucrop_photobox;
}
