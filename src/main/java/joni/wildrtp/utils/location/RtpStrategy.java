package joni.wildrtp.utils.location;

/**
 * How the ground of a column is found. AUTO is resolved by RtpProfile from the world's
 * environment.
 */
public enum RtpStrategy {
    AUTO,
    HIGHEST_BLOCK,
    BOTTOM_UP
}
