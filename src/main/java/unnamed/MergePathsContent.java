/*
 * Combines the paths of the shapes that come before it in a content list into one Path. It either
 * appends them or applies a boolean path operation chosen by the MergePaths mode. setContents
 * collects the preceding PathContent items and removes them from that list. getPath rebuilds
 * resultPath from them on every call, using the other two Path fields as scratch space. Path.op
 * needs KitKat, so construction on older versions throws.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Path;
import android.os.Build;

import com.airbnb.lottie.model.content.MergePaths;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class MergePathsContent implements PathContent, DrawingContent {

  /**
   * Reset and refilled on each getPath call. resultPath is the object returned, so earlier callers
   * see it change on the next call.
   */
  public final Path firstPath = new Path();
  public final Path otherPaths = new Path();
  public final Path resultPath = new Path();

  public final String name;
  public final List<PathContent> pathContents = new ArrayList<>();
  public final MergePaths mergePaths;

  public MergePathsContent(MergePaths mergePaths) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      throw new IllegalStateException("Merge paths are not supported pre-KitKat.");
    }
    this.name = mergePaths.getName();
    this.mergePaths = mergePaths;
  }

  /**
   * The iterator must sit after this node. The first loop walks back past it, and the second
   * gathers every earlier PathContent, nearest first, removing each one from the underlying list.
   * For example, A, B, C, this gives pathContents [C, B, A].
   */
  @Override public void setContents(ListIterator<NamedNode> contentsIterator) {

    // Skip everything after this content, then take the path contents before it.
    while (contentsIterator.hasPrevious() && contentsIterator.previous() != this) {
      //do nothing
    }

    while (contentsIterator.hasPrevious()) {
      NamedNode content = contentsIterator.previous();
      if (content instanceof PathContent) {
        pathContents.add((PathContent) content);
        contentsIterator.remove();
      }
    }
  }

  @Override public String getName() {
    return name;
  }

  @Override public Path getPath() {
    resultPath.reset();

    // A hidden merge returns the freshly reset, empty path.
    if (mergePaths.isHidden()) {
      return resultPath;
    }
    switch (mergePaths.getMode()) {
      case MERGE:
        mergeAllPaths();
        break;
      case ADD:
        applyOperation(Path.Op.UNION);
        break;
      case SUBTRACT:
        // Path.op with REVERSE_DIFFERENCE yields the second path minus the first. Here that is the
        // earlier shapes in otherPaths minus the nearest one in firstPath.
        applyOperation(Path.Op.REVERSE_DIFFERENCE);
        break;
      case INTERSECT:
        applyOperation(Path.Op.INTERSECT);
        break;
      case EXCLUDE_INTERSECTIONS:
        applyOperation(Path.Op.XOR);
        break;
    }
    return resultPath;
  }

  public final void mergeAllPaths() {
    for (int i = 0; i < pathContents.size(); i++) {
      resultPath.addPath(pathContents.get(i).getPath());
    }
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  public final void applyOperation(Path.Op op) {
    otherPaths.reset();
    firstPath.reset();
    for (int i = pathContents.size() - 1; i >= 1; i--) {
      PathContent content = pathContents.get(i);
      if (content instanceof ContentGroup) {
        ContentGroup contentGroup = (ContentGroup) content;
        List<PathContent> paths = contentGroup.getPathList();
        for (int j = paths.size() - 1; j >= 0; j--) {
          Path path = paths.get(j).getPath();
          path.transform(contentGroup.getTransformationMatrix());
          otherPaths.addPath(path);
        }
      } else {
        otherPaths.addPath(content.getPath());
      }
    }
    PathContent pathContent = pathContents.get(0);
    if (pathContent instanceof ContentGroup) {
      ContentGroup contentGroup = (ContentGroup) pathContent;
      List<PathContent> paths = contentGroup.getPathList();
      for (int i = 0; i < paths.size(); i++) {
        Path path = paths.get(i).getPath();
        path.transform(contentGroup.getTransformationMatrix());
        firstPath.addPath(path);
      }
    } else {
      firstPath.set(pathContent.getPath());
    }
    resultPath.op(firstPath, otherPaths, op);
  }

  @Override public void setContents(List<NamedNode> contentsBefore, List<NamedNode> contentsAfter) {
    // Passes the surrounding contents on to each collected path.
    for (int i = 0; i < pathContents.size(); i++) {
      pathContents.get(i).setContents(contentsBefore, contentsAfter);
    }
  }
}
