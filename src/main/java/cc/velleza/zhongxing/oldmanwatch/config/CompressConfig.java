package cc.velleza.zhongxing.oldmanwatch.config;

/**
 * Limits for CompressImageUtil: the largest file size in KB, the longest side in pixels, and
 * whether the source file is kept (the result then goes to a new file).
 */
public class CompressConfig {
    /**
     * Defaults are 100 KB, a longest side of 1200 px, and the source file kept.
     */
    private int maxSize = 100;
    private int maxPixel = 1200;
    private boolean enableReserveRaw = true;

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public boolean isEnableReserveRaw() {
        return enableReserveRaw;
    }

    public static class Builder {
        /**
         * The setters write into this one instance and create() returns it, so setter calls after
         * create() still change that config.
         */
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public Builder enableReserveRaw(boolean enableReserveRaw) {
            config.enableReserveRaw = enableReserveRaw;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
