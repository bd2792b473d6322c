/*
 * Supplies FilenameFilter instances for directory listings; the id given at construction selects
 * which static predicate decides whether each file name is accepted.
 */
package file.filter;

import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;
import com.brinebex.gardroid.utils.BackupUtils;

import java.io.File;
import java.io.FilenameFilter;

public final class ReportFileFilter implements FilenameFilter {
    public final int classId;

    public ReportFileFilter(int i) {
        this.classId = i;
    }

    @Override // java.io.FilenameFilter
    public final boolean accept(File file, String str) {
        // Ids 0 and 1 go to the Crashlytics report persistence checks, and every other id,
        // including negatives, uses BackupUtils.acceptBackupFile.
        switch (this.classId) {
            case 0:
                return CrashlyticsReportPersistence.b(file, str);
            case 1:
                return CrashlyticsReportPersistence.d(file, str);
            default:
                return BackupUtils.acceptBackupFile(file, str);
        }
    }
}
