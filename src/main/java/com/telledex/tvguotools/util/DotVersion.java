/*
 * Parses, compares and prints versions made of dot-separated integers with an optional tag after
 * the first underscore, such as "1.2.3_TEST". Ordering looks only at the integer parts, while
 * equals and hashCode also take the tag into account.
 */
package com.telledex.tvguotools.util;

import java.util.Arrays;

/**
 * Simple Version Management: value like "127.0.0.1" or "127.0.0.1_TEST"
 */
public class DotVersion {
    /**
     * Numeric components in order; null when no string was given or when any component failed to
     * parse.
     */
    private int[] mValue;
    private String mTag;

    public DotVersion(String versionStr) {
        if (versionStr != null) {
            // Only the first two underscore parts are used: "1.2_A_B" yields value [1, 2] and tag
            // "A". A null string leaves both fields null.
            String[] arr = versionStr.split("_");
            if (arr.length > 0) {
                mValue = strToValue(arr[0]);
            }
            if (arr.length > 1) {
                mTag = arr[1];
            }
        }
    }

    public DotVersion(int[] verValue, String verTag) {
        // Keeps the given array itself, so later changes to that array show in this version.
        mValue = verValue;
        mTag = verTag;
    }

    public DotVersion(int[] verValue) {
        mValue = verValue;
        mTag = null;
    }

    public final int[] getValue() {
        return mValue;
    }

    public final String getTag() {
        return mTag;
    }

    // only compare values, not tags
    public boolean isHigherThan(DotVersion other) {
        return compareTo(other) > 0;
    }

    // only compare values, not tags
    public boolean isLowerThan(DotVersion other) {
        return compareTo(other) < 0;
    }

    // only compare values, not tags
    public boolean isEqualTo(DotVersion other) {
        return compareTo(other) == 0;
    }

    // only compare values, not tags
    public int compareTo(DotVersion other) {
        // Returns the difference of the first unequal component, not just -1, 0 or 1: "1.5"
        // against "1.2" gives 3. A null other, or a null other value, ranks this one higher.
        int result = 1;

        if (other == null) {
            return result;
        }

        int[] otherValue = other.getValue();
        // The same array, or both null, counts as equal.
        if (otherValue == mValue) {
            result = 0;
        } else if (otherValue == null) {
            result = 1;
        } else if (mValue == null) {
            result = -1;
        } else {
            int index = 0;
            for (index = 0; index < mValue.length; index++) {
                if (index >= otherValue.length) {
                    // All of the other's components matched and this one is longer, so it is
                    // higher: "1.2.3" against "1.2" gives 1.
                    return result;
                } else {
                    if (mValue[index] != otherValue[index]) {
                        return mValue[index] - otherValue[index];
                    }
                }
            }

            // With an equal prefix the shorter one is lower, so "1.2" against "1.2.0" gives -1
            // rather than 0.
            if (index == otherValue.length) {
                result = 0;
            } else if (index < otherValue.length) {
                result = -1;
            } else {
                result = 1;
            }
        }

        return result;
    }

    public boolean isSameTag(DotVersion other) {
        boolean result = false;
        if (other != null) {
            String tag = other.getTag();
            // Two null tags match; a null on only one side does not.
            if (mTag == tag) {
                result = true;
            } else if (tag != null) {
                result = tag.equals(mTag);
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof DotVersion) {
            DotVersion dv = (DotVersion) o;
            // Numeric equality compares contents, so two separately parsed "1.2_X" strings are
            // equal.
            if (isEqualTo(dv) && isSameTag(dv)) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // equals holds exactly when the value arrays and the tags are equal
        return 31 * Arrays.hashCode(mValue) + (mTag == null ? 0 : mTag.hashCode());
    }

    @Override
    public String toString() {
        String result = null;
        if (mValue == null) {
            result = "null";
        } else {
            StringBuilder sb = new StringBuilder();
            for (int v : mValue) {
                sb.append(v).append(".");
            }
            // An empty array leaves nothing to trim and prints as an empty string plus any tag.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            if (mTag != null) {
                sb.append("_").append(mTag);
            }

            result = sb.toString();
        }
        return result;
    }

    private int[] strToValue(String str) {
        int[] result = null;
        try {
            // One non-numeric part, as in "1.x", discards the whole value as null; an empty string
            // fails the same way.
            String[] splitStr = str.split("\\.");
            result = new int[splitStr.length];
            for (int i = 0; i < result.length; i++) {
                result[i] = Integer.parseInt(splitStr[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }
}
