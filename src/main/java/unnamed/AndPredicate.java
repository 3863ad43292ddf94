/*
 * Combines two CodecInfoSupplier checks: test passes only when both pass, and second is not called
 * once first fails. Further checks chain through Predicates.and.
 */
package unnamed;

public class AndPredicate implements CodecInfoSupplier {
    public final CodecInfoSupplier first;
    public final CodecInfoSupplier second;

    public AndPredicate(CodecInfoSupplier codecInfoSupplier, CodecInfoSupplier codecInfoSupplier2) {
        this.first = codecInfoSupplier;
        this.second = codecInfoSupplier2;
    }

    @Override
    public boolean test(Object obj) {
        return this.first.test(obj) && this.second.test(obj);
    }

    @Override
    public CodecInfoSupplier and(CodecInfoSupplier codecInfoSupplier) {
        return Predicates.and(this, codecInfoSupplier);
    }
}
