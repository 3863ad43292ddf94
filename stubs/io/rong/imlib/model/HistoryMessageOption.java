// Stands in for the RongCloud IM SDK (io.rong.*, not served): a history page request - from dataTime (0: the
// newest end, or the oldest end when ascending), count messages, older (DESCEND) or newer (ASCEND).
package io.rong.imlib.model;

public class HistoryMessageOption {
    public enum PullOrder {
        DESCEND, ASCEND
    }

    private long dataTime;
    private int count = 20;
    private PullOrder order = PullOrder.DESCEND;

    public HistoryMessageOption() {
    }

    public HistoryMessageOption(long dataTime, int count, PullOrder order) {
        this.dataTime = dataTime;
        this.count = count;
        this.order = order;
    }

    public long getDataTime() {
        return dataTime;
    }

    public void setDataTime(long dataTime) {
        this.dataTime = dataTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public PullOrder getOrder() {
        return order;
    }
}
