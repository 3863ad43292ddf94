/*
 * Launches the system installer for a downloaded APK file. On Android 7.0 and later it uses a
 * content URI from a FileProvider, and on older versions a plain file URI. installApk always
 * starts the installer and then notifies InstallReporter and ErrorHandler. installApkWithCallback
 * builds the same URI but passes it to a supplied UriHandler instead.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public final class ApkInstaller
{
    public static void installApk(Context context, File file)
    {
        Intent intent = new Intent();

        // Needed so startActivity works when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setAction(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared under the package name plus
            // ".versionProvider", and the file must lie in its configured paths or getUriForFile
            // throws.
            uri = FileProvider.getUriForFile(context,context.getPackageName( )+".versionProvider",file);
            // Lets the installer read the content URI it did not create.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
        InstallReporter.reportInstall();
        ErrorHandler.getInstance().notifyInstall();
    }

    public static void installApkWithCallback(Context context, File file, UriHandler handler)
    {
        Intent intent = new Intent();

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setAction(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".versionProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }

        // When a handler is given, no activity is started and neither reporter is notified.
        if (handler != null) {
            handler.handle(context, uri);
        } else {
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
            InstallReporter.reportInstall();
            ErrorHandler.getInstance().notifyInstall();
        }
    }
}
