package unnamed;

public final class AnimationFrames{
    public int frameCount;
    public Prize[] frames;
}
