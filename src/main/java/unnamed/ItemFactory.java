/*
 * Builds mention span objects from either a raw type code with an id and title, or from a
 * MentionItem entity. Every span is tinted with one color resource. The static methods delegate to
 * a Companion instance that holds the logic. The two paths map codes differently: createItem uses
 * 1 to 4 and the entity path uses 2 to 5 with another assignment, so one number can give different
 * span classes. Unknown codes give null on both paths.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import com.obdario.sj.R;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ItemFactory {
    /**
     * Created once when the class loads, through the marker constructor; both static methods go
     * through it.
     */
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public static MentionSpan createItem(Context context, String id, int type, String title) {
        return Companion.createItem(context, id, type, title);
    }

    public static MentionSpan createItemFromEntity(Context context, MentionItem entity) {
        return Companion.createItemFromEntity(context, entity);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final MentionSpan createItem(Context context, String id, int type, String title) {
            MentionSpan mentionSpan;
            // Null context, id or title throws before any work, even for type 1, whose span
            // ignores the id.
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(id, "id");
            Intrinsics.checkNotNullParameter(title, "title");
            Resources resources = context.getResources();
            // The color is resolved once and the same boxed value goes to whichever span is built.
            int color = resources.getColor(R.color.C16);
            // Mapping: 1 title, 2 primary, 3 secondary, 4 item, anything else null. For example,
            // type 5 gives null here, though the entity path turns 5 into a SecondaryMention.
            if (type == 1) {
                mentionSpan = new TitleMention(title, Integer.valueOf(color));
            } else if (type == 2) {
                mentionSpan = new PrimaryMention(id, title, Integer.valueOf(color));
            } else if (type == 3) {
                mentionSpan = new SecondaryMention(id, title, Integer.valueOf(color));
            } else if (type != 4) {
                mentionSpan = null;
            } else {
                mentionSpan = new ItemMention(id, title, Integer.valueOf(color));
            }
            return mentionSpan;
        }

        public final MentionSpan createItemFromEntity(Context context, MentionItem entity) {
            MentionSpan mentionSpan;
            Resources resources = context.getResources();
            int color = resources.getColor(R.color.C16);
            // Entity codes map as 2 primary, 3 item, 4 title, 5 secondary, others null. An entity
            // of type 3 becomes an ItemMention, while createItem with type 3 makes a
            // SecondaryMention.
            int type = entity.getType();
            if (type == 2) {
                String id = entity.getId();
                // In each branch a null id or title from the entity becomes an empty string, so
                // span constructors always receive non-null text.
                if (id == null) {
                    id = "";
                }
                String title = entity.getTitle();
                if (title == null) {
                    title = "";
                }
                mentionSpan = new PrimaryMention(id, title, Integer.valueOf(color));
            } else if (type == 3) {
                String id = entity.getId();
                if (id == null) {
                    id = "";
                }
                String title = entity.getTitle();
                if (title == null) {
                    title = "";
                }
                mentionSpan = new ItemMention(id, title, Integer.valueOf(color));
            } else if (type == 4) {
                // Title mentions take no id, so only the title is read.
                String title = entity.getTitle();
                if (title == null) {
                    title = "";
                }
                mentionSpan = new TitleMention(title, Integer.valueOf(color));
            } else if (type != 5) {
                mentionSpan = null;
            } else {
                String id = entity.getId();
                if (id == null) {
                    id = "";
                }
                String title = entity.getTitle();
                if (title == null) {
                    title = "";
                }
                mentionSpan = new SecondaryMention(id, title, Integer.valueOf(color));
            }
            return mentionSpan;
        }
    }
}
