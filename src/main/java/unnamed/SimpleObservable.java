/*
 * Pairs a LiveData for successful results with one for failed ResponseResult values of the same
 * type, so callers can observe both outcomes from one object. Value equality over the two holders
 * makes it behave like a data class.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

import com.obdario.sj.bean.ResponseResult;
import kotlin.jvm.internal.Intrinsics;

final public class SimpleObservable<SD> {

    public final MutableLiveData<SD> success;

    public final MutableLiveData<ResponseResult<SD>> failure;

    public SimpleObservable(MutableLiveData<SD> success, MutableLiveData<ResponseResult<SD>> failure) {
        // Both holders must be non-null, so the null branches in hashCode never apply.
        Intrinsics.checkNotNullParameter(success, "success");
        Intrinsics.checkNotNullParameter(failure, "failure");
        this.success = success;
        this.failure = failure;
    }

    public final MutableLiveData<ResponseResult<SD>> getFailure() {
        return this.failure;
    }

    public final MutableLiveData<SD> getSuccess() {
        return this.success;
    }

    @Override
    public String toString() {
        return "SimpleObservable(success=" + this.success + ", failure=" + this.failure + ")";
    }


    @Override
    public int hashCode() {
        int result = this.success != null ? this.success.hashCode() : 0;
        // Combines the two hashes as success hash times 31 plus failure hash, over the same fields
        // that equals compares.
        result = result * 31 + (this.failure != null ? this.failure.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof SimpleObservable) {
                SimpleObservable observable = (SimpleObservable) other;
                if (Intrinsics.areEqual(this.success, observable.success) && Intrinsics.areEqual(this.failure, observable.failure)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
