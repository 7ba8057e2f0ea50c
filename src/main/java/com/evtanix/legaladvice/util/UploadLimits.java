package com.evtanix.legaladvice.util;

import android.content.Context;
import android.graphics.Color;

import com.gallaren.afm.styles.e_2;
import com.gallaren.afm.styles.f_2;
import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.user.GradeInfo;

import f.e0.d.c0;
import f.e0.d.n;

import java.util.Arrays;

/**
 * Upload size limits in megabytes, chosen by organisation membership or by the user's grade.
 */
public final class UploadLimits {
    public static final UploadLimits INSTANCE = new UploadLimits();

    private UploadLimits() {
    }

    public final f_2 createStyles() {
        f_2 styles = f_2.j();
        // Styles use blue link text; the meaning of g(false) is not shown here.
        styles.p(e_2.a().c(Color.parseColor("#396AF6")).g(false));
        n.e(styles, "styles");
        return styles;
    }

    public final String getUploadSizeHint(Context context) {
        n.f(context, "context");
        // Organisation users with both role and grade info get the 10 MB limit before their
        // personal grade is checked.
        if (UserSession.getOrgRoleInfo() != null && UserSession.INSTANCE.getOrgGradeInfo() != null) {
            c0 stringCompanion = c0.a;
            String string = context.getString(R.string.vip_most_upload_file_size);
            n.e(string, "context.getString(R.stri\u2026ip_most_upload_file_size)");
            int i = 10;
            String format = String.format(string, Arrays.copyOf(new Object[]{i}, 1));
            n.e(format, "format(format, *args)");
            return format;
        }
        GradeInfo gradeInfo = UserSession.INSTANCE.getGradeInfo();
        if (gradeInfo == null) {
            c0 stringCompanion2 = c0.a;
            String string2 = context.getString(R.string.most_upload_file_size);
            n.e(string2, "context.getString(R.string.most_upload_file_size)");
            String format2 = String.format(string2, Arrays.copyOf(new Object[]{5}, 1));
            n.e(format2, "format(format, *args)");
            return format2;
        } else {
            boolean isVip = false;
            String grade = gradeInfo.getGrade();
            if (grade != null) {
                // Hash dispatch from a string switch; each hash is checked again with equals, so a
                // hash collision cannot match the wrong grade.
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
            // VIP, SVIP and SVIP-TRIAL show the 10 MB text; any other grade, or a null grade,
            // shows 5 MB.
            if (isVip) {
                c0 stringCompanion4 = c0.a;
                String string4 = context.getString(R.string.vip_most_upload_file_size);
                n.e(string4, "context.getString(R.stri\u2026ip_most_upload_file_size)");
                String format4 = String.format(string4, Arrays.copyOf(new Object[]{10}, 1));
                n.e(format4, "format(format, *args)");
                return format4;
            }
            c0 stringCompanion3 = c0.a;
            String string3 = context.getString(R.string.most_upload_file_size);
            n.e(string3, "context.getString(R.string.most_upload_file_size)");
            String format3 = String.format(string3, Arrays.copyOf(new Object[]{Integer.valueOf(5)}, 1));
            n.e(format3, "format(format, *args)");
            return format3;
        }
    }

    /**
     * Must stay in step with getUploadSizeHint: 10 for organisation users or VIP, SVIP and
     * SVIP-TRIAL grades, otherwise 5.
     */
    public final int getMaxUploadSizeMb() {
        if (UserSession.getOrgRoleInfo() != null && UserSession.INSTANCE.getOrgGradeInfo() != null) {
            return 10;
        }
        GradeInfo gradeInfo = UserSession.INSTANCE.getGradeInfo();
        if (gradeInfo == null) {
            return 5;
        }
        String grade = gradeInfo.getGrade();
        if (grade != null) {
            // Case hashes equal the grade strings' hashCode; equals guards against collisions,
            // which fall back to 5.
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
