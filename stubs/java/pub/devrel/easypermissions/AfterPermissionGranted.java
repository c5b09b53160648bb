// Stand-in for EasyPermissions 0.x (pub.devrel:easypermissions, served only as 3.0.0 on AndroidX):
// pub.devrel.easypermissions.AfterPermissionGranted marks a method of a PermissionCallbacks
// receiver that EasyPermissions.onRequestPermissionsResult runs once every permission of the
// request with this code has been granted.
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
