// Stand-in for GriefDefender's Claim.
package com.griefdefender.api.claim;

public class Claim {
    private final boolean wilderness;

    public Claim(boolean wilderness) {
        this.wilderness = wilderness;
    }

    public boolean isWilderness() {
        return wilderness;
    }
}
