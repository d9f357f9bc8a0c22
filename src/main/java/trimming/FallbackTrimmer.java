package trimming;

import stacktrace.StackTraceTrimmer;

/**
 * The last resort when the other trimmers leave a trace too long (kind 1): keeps the first and
 * the last frames, up to maxFrames in all, and drops the middle.
 */
public final class FallbackTrimmer implements StackTraceTrimmer {
    public final int maxFrames;
    public final int kind;

    public FallbackTrimmer(int maxFrames, int kind) {
        this.maxFrames = maxFrames;
        this.kind = kind;
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] elements) {
        if (elements.length <= maxFrames) {
            return elements;
        }
        int head = maxFrames / 2;
        int tail = maxFrames - head;
        StackTraceElement[] trimmed = new StackTraceElement[maxFrames];
        System.arraycopy(elements, 0, trimmed, 0, head);
        System.arraycopy(elements, elements.length - tail, trimmed, head, tail);
        return trimmed;
    }
}
