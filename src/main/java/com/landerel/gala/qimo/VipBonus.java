/*
 * Holds bonus membership durations and a highlight sentence, and isVipEmpty reports whether any of
 * the four duration fields was set.
 */
package com.landerel.gala.qimo;

class VipBonus {

    // 赠送的体育会员时长，1个月传 1
    public String receive_sport_months;
    // 赠送的视频会员时长，1个月传 1
    public String receive_vip_months;
    // 第三方赠送的体育会员时长，1个月传 1
    public String additional_vip_months;
    // 第三方赠送的视频会员时长，1个月传 1
    public String builtin_vip_months;
    // 置顶句子，可包含主色调文字（以主色调色值的形式偶标注，类似网页html）
    public String highlight;

    /**
     * Returns true only when all four duration fields are null. An empty string counts as set, and
     * highlight plays no part in the check.
     */
    public boolean isVipEmpty() {

        if (receive_sport_months == null && receive_vip_months == null && additional_vip_months == null && builtin_vip_months == null) {
            return true;
        }

        return false;
    }
}
