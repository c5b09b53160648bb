// Stand-in for EasyPermissions 0.x (pub.devrel:easypermissions, served only as 3.0.0 on AndroidX):
// pub.devrel.easypermissions.AppSettingsDialog, a dialog explaining that a permission was turned
// down for good; its positive button opens this app's page in the system settings, for a result
// with the given request code in the fragment's onActivityResult.
package pub.devrel.easypermissions;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

public class AppSettingsDialog {

    private final AlertDialog.Builder dialogBuilder;

    private AppSettingsDialog(AlertDialog.Builder dialogBuilder) {
        this.dialogBuilder = dialogBuilder;
    }

    public void show() {
        dialogBuilder.show();
    }

    public static class Builder {

        private final Fragment fragment;
        private final String rationale;
        private String title;
        private String positiveButton;
        private String negativeButton;
        private DialogInterface.OnClickListener negativeListener;
        private int requestCode;

        public Builder(Fragment fragment, String rationale) {
            this.fragment = fragment;
            this.rationale = rationale;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String text) {
            this.positiveButton = text;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButton = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * A title or button text that was never set stays null here, so an unset button does not
         * appear and the request code stays 0. The library's builder fills in default texts and a
         * default request code instead.
         */
        public AppSettingsDialog build() {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity())
                    .setTitle(title)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", fragment.getActivity().getPackageName(), null));
                            fragment.startActivityForResult(intent, requestCode);
                        }
                    })
                    .setNegativeButton(negativeButton, negativeListener);
            return new AppSettingsDialog(builder);
        }
    }
}
