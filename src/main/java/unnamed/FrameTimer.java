package unnamed;

/*
 * A millisecond timer that starts when it is built: isExpired once its duration has passed since
 * the last (re)start.
 */
public final class FrameTimer {

    private int duration;
    private long start;

    public FrameTimer(int duration) {
        this.duration = duration;
        this.start = System.currentTimeMillis();
    }

    public final boolean isExpired() {
        return this.elapsed() >= this.duration;
    }

    public final void restart() {
        this.start = System.currentTimeMillis();
    }

    public final void restartWithDuration(int duration) {
        this.duration = duration;
        this.restart();
    }

    public final int getDuration() {
        return this.duration;
    }

    public final int elapsed() {
        return (int) (System.currentTimeMillis() - this.start);
    }
}
