package unnamed;

public final class AnimationFrames{
    public int provinceId;
    public Prize[] rows;
}
