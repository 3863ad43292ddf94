/*
 * Declares an A/B-testing contract. Implementations are set up with a Context and an ABTestConfig,
 * take test entries, a listener and a test id, return the entries as an array, save and restore
 * state through a Bundle, and release.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.sdk.report.abtest.ABTestConfig;
import com.qihoo.sdk.report.abtest.ABTestListener;
import com.qihoo.sdk.report.abtest.TestInfo;

public interface ABTestApi {
    public abstract void initialize(Context context, ABTestConfig config);
    public abstract void addTestInfo(TestInfo info);
    public abstract void setListener(ABTestListener listener);
    public abstract void setTestId(String testId);
    public abstract TestInfo[] getTestInfos();
    public abstract void save(Bundle bundle);
    public abstract void restore(Bundle bundle);
    public abstract void release();
}
