/*
 * Finds disk-cached files for a list of cache keys and starts the first model loader that can turn
 * a cached file into data. It reports the result to a generator callback, tagged as coming from
 * the disk data cache. startNext walks cacheKeys and builds a DataCacheKey from each key and the
 * helper's signature. On a hit it keeps the file and its loaders, then tries those loaders in
 * order. The fetcher it starts calls back onDataReady or onLoadFailed, which forward the stored
 * sourceKey. Indexes live in fields, so each startNext call resumes where the last one stopped.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.DataSource;

import java.io.File;
import java.util.List;

public class DiskCacheGenerator implements DataGenerator, Fetcher.Callback<Object> {
    public final List<CacheKey2> cacheKeys;
    public final GeneratorHelper<?> helper;
    public final DataGenerator.Callback callback;
    public int sourceIndex = -1;
    public CacheKey2 sourceKey;
    public List<Loader<File, ?>> modelLoaders;
    public int modelLoaderIndex;
    public volatile Loader.LoadData<?> loadData;
    public File cacheFile;

    public DiskCacheGenerator(GeneratorHelper<?> helper, DataGenerator.Callback callback) {
        this(helper.getCacheKeys(), helper, callback);
    }

    public DiskCacheGenerator(List<CacheKey2> cacheKeys, GeneratorHelper<?> helper, DataGenerator.Callback cb) {
        this.cacheKeys = cacheKeys;
        this.helper = helper;
        this.callback = cb;
    }

    @Override
    public boolean startNext() {
        while (true) {
            // Loaders left over from an earlier hit are tried first; once none remain, control
            // falls through to the next cache key.
            if (modelLoaders != null && hasNextModelLoader()) {
                loadData = null;
                boolean started = false;
                while (!started && hasNextModelLoader()) {
                    Loader<File, ?> loader = modelLoaders.get(modelLoaderIndex++);
                    loadData = loader.buildLoadData(cacheFile, helper.getWidth(), helper.getHeight(), helper.getOptions());
                    // A loader counts only if it built load data and the helper has a load path
                    // for the fetcher's data class; otherwise the next loader is tried.
                    if (loadData != null && helper.hasLoadPath(loadData.fetcher.getDataClass())) {
                        started = true;
                        loadData.fetcher.loadData(helper.getPriority(), this);
                    }
                }
                // False here means no remaining loader produced usable data; the key is not
                // advanced now, but the next call moves on to it.
                return started;
            }
            // sourceIndex starts at -1, so the first call examines key 0; once it reaches the list
            // size, every later call returns false.
            sourceIndex++;
            if (sourceIndex >= cacheKeys.size()) {
                return false;
            }
            CacheKey2 sourceId = cacheKeys.get(sourceIndex);
            DataCacheKey originalKey = new DataCacheKey(sourceId, helper.getSignature());
            cacheFile = helper.getDiskCache().get(originalKey);
            // On a miss modelLoaders keeps its old, exhausted or null state, so the loop goes on
            // to the next key.
            if (cacheFile != null) {
                sourceKey = sourceId;
                modelLoaders = helper.getModelLoaders(cacheFile);
                modelLoaderIndex = 0;
            }
        }
    }

    public final boolean hasNextModelLoader() {
        return modelLoaderIndex < modelLoaders.size();
    }

    @Override
    public void cancel() {
        // The volatile field is read once so that the null check and the cancel act on the same
        // object.
        Loader.LoadData<?> local = loadData;
        if (local != null) {
            local.fetcher.cancel();
        }
    }

    @Override
    public void onDataReady(Object data) {
        // sourceKey is passed both as the key and as the original key of the fetched data.
        callback.onFetcherReady(sourceKey, data, loadData.fetcher, DataSource.DATA_DISK_CACHE, sourceKey);
    }

    @Override
    public void onLoadFailed(@NonNull Exception e) {
        callback.onFetcherFailed(sourceKey, e, loadData.fetcher, DataSource.DATA_DISK_CACHE);
    }

}
