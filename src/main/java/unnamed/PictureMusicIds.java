package unnamed;

/**
 * Holds one int resource identifier constant named picture_music.
 */
public final class PictureMusicIds {

    public static final int picture_music = 2131886083;
}
