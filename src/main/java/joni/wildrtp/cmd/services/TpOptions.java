package joni.wildrtp.cmd.services;

/**
 * A configuration object that controls the behavior of a teleportation request.
 * This allows for fine-grained control over which features (feedback, cooldowns, etc.)
 * are applied to a specific teleport call.
 */
public class TpOptions {
    /**
     * Immutable once built. Fields are read directly by the teleport code.
     */
    public final boolean useFeedback;
    public final boolean useCooldown;
    public final boolean useMovetimer;
    public final boolean setSpawnpoint;

    private TpOptions(Builder builder) {
        this.useFeedback = builder.useFeedback;
        this.useCooldown = builder.useCooldown;
        this.useMovetimer = builder.useMovetimer;
        this.setSpawnpoint = builder.setSpawnpoint;
    }

    /**
     * Builder for creating TpOptions instances.
     */
    public static class Builder {
        /**
         * Defaults: feedback, cooldown and move timer on, spawnpoint off. Any option not set on
         * the builder keeps its default.
         */
        private boolean useFeedback = true;
        private boolean useCooldown = true;
        private boolean useMovetimer = true;
        private boolean setSpawnpoint = false;

        public Builder useFeedback(boolean useFeedback) {
            this.useFeedback = useFeedback;
            return this;
        }

        public Builder useCooldown(boolean useCooldown) {
            this.useCooldown = useCooldown;
            return this;
        }

        public Builder useMovetimer(boolean useMovetimer) {
            this.useMovetimer = useMovetimer;
            return this;
        }

        public Builder setSpawnpoint(boolean setSpawnpoint) {
            this.setSpawnpoint = setSpawnpoint;
            return this;
        }

        public TpOptions build() {
            // Copies the current values, so the builder can be changed and reused without
            // affecting earlier instances.
            return new TpOptions(this);
        }
    }
}
