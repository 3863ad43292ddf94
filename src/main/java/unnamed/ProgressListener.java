package unnamed;

import java.io.File;

/**
 * Callback that receives a start signal, integer progress updates and the completed target file.
 */
public interface ProgressListener {
	void onProgress(int progress);
	void onStart();
	void onComplete(File target);
}
