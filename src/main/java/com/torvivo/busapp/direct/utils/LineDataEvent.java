package com.torvivo.busapp.direct.utils;

/**
 * The line and direction whose stations were just loaded.
 */
public class LineDataEvent {
    private int lineId;
    /**
     * lineType is the direction; TicketFragment sends it as DIRECTION.
     */
    private int lineType;

    public LineDataEvent(int lineId, int lineType) {
        this.lineId = lineId;
        this.lineType = lineType;
    }

    public int getLineId() {
        return lineId;
    }

    public int getLineType() {
        return lineType;
    }
}
