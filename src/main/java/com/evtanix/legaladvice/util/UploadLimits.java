/*
 * Works out a user's upload size limit, 10 or 5, from the session's organisation and grade data,
 * either as a number or as a localized hint string. It also builds the markdown StyleSheet for
 * chat answers. Both limit methods check cases in the same order: an organisation role plus an
 * organisation grade gives 10, no personal grade gives 5, grades VIP, SVIP and SVIP-TRIAL give 10,
 * and anything else gives 5. If one method changes, the other must change too, or the hint will
 * stop matching the limit.
 */
package com.evtanix.legaladvice.util;

import android.content.Context;
import android.graphics.Color;

import com.gallaren.afm.styles.StyleSheet;
import com.gallaren.afm.styles.TextStyle;
import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.user.GradeInfo;

import kotlin.jvm.internal.StringCompanionObject;
import kotlin.jvm.internal.Intrinsics;

public final class UploadLimits {
    public static final UploadLimits INSTANCE = new UploadLimits();

    private UploadLimits() {
    }

    /** The markdown style sheet of chat answers: links in blue (#396AF6), not underlined. */
    public static StyleSheet createStyles() {
        StyleSheet styles = StyleSheet.createDefault();
        styles.setTextStyle(TextStyle.create().setGravity(Color.parseColor("#396AF6")).setWrap(false));
        Intrinsics.checkNotNullExpressionValue(styles, "styles");
        return styles;
    }

    public static String getUploadSizeHint(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Both organisation values must be present; a role without an organisation grade falls
        // through to the personal grade.
        if (UserSession.getOrgRoleInfo() != null && UserSession.INSTANCE.getOrgGradeInfo() != null) {
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            String string = context.getString(R.string.vip_most_upload_file_size);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.stri\u2026ip_most_upload_file_size)");
            int i = 10;
            // String.format uses the default locale, so the number's digits follow the device
            // locale.
            String format = String.format(string, i);
            Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
            return format;
        }
        GradeInfo gradeInfo = UserSession.INSTANCE.getGradeInfo();
        if (gradeInfo == null) {
            StringCompanionObject stringCompanion2 = StringCompanionObject.INSTANCE;
            String string2 = context.getString(R.string.most_upload_file_size);
            Intrinsics.checkNotNullExpressionValue(string2, "context.getString(R.string.most_upload_file_size)");
            String format2 = String.format(string2, 5);
            Intrinsics.checkNotNullExpressionValue(format2, "format(format, *args)");
            return format2;
        } else {
            boolean isVip = false;
            String grade = gradeInfo.getGrade();
            // A null grade leaves isVip false and therefore gets the 5 hint.
            if (grade != null) {
                // The hash picks the branch and equals confirms the exact text. For example, "VIP"
                // hashes to 84989 (86×961 + 73×31 + 80), and any other grade that shares a hash
                // still fails equals and stays non-VIP.
                int hashCode = grade.hashCode();
                if (hashCode != 84989) {
                    if (hashCode != 2557642) {
                        if (hashCode == 2072343091 && grade.equals("SVIP-TRIAL")) {
                            isVip = true;
                        }
                    } else if (grade.equals("SVIP")) {
                        isVip = true;
                    }
                } else if (grade.equals("VIP")) {
                    isVip = true;
                }
            }
            if (isVip) {
                StringCompanionObject stringCompanion4 = StringCompanionObject.INSTANCE;
                String string4 = context.getString(R.string.vip_most_upload_file_size);
                Intrinsics.checkNotNullExpressionValue(string4, "context.getString(R.stri\u2026ip_most_upload_file_size)");
                String format4 = String.format(string4, 10);
                Intrinsics.checkNotNullExpressionValue(format4, "format(format, *args)");
                return format4;
            }
            StringCompanionObject stringCompanion3 = StringCompanionObject.INSTANCE;
            String string3 = context.getString(R.string.most_upload_file_size);
            Intrinsics.checkNotNullExpressionValue(string3, "context.getString(R.string.most_upload_file_size)");
            String format3 = String.format(string3, Integer.valueOf(5));
            Intrinsics.checkNotNullExpressionValue(format3, "format(format, *args)");
            return format3;
        }
    }

    public static int getMaxUploadSizeMb() {
        if (UserSession.getOrgRoleInfo() != null && UserSession.INSTANCE.getOrgGradeInfo() != null) {
            // Gives the same outcomes as getUploadSizeHint, as a bare number.
            return 10;
        }
        GradeInfo gradeInfo = UserSession.INSTANCE.getGradeInfo();
        if (gradeInfo == null) {
            return 5;
        }
        String grade = gradeInfo.getGrade();
        if (grade != null) {
            // Each case returns 10 only when equals confirms the literal, so a colliding or null
            // grade ends at 5. Lower-case "svip" also gets 5, because equals is case-sensitive.
            switch (grade.hashCode()) {
                case 84989:
                    if (grade.equals("VIP")) {
                        return 10;
                    }
                    return 5;
                case 2072343091:
                    if (grade.equals("SVIP-TRIAL")) {
                        return 10;
                    }
                    return 5;
                case 2557642:
                    if (grade.equals("SVIP")) {
                        return 10;
                    }
                    return 5;
            }
        }
        return 5;
    }
}
