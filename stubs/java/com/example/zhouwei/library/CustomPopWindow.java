// Stand-in for CustomPopWindow (zhouwei, not served): the app only declares an unused field of
// this type, so the type is all there is.
package com.example.zhouwei.library;

public class CustomPopWindow {
}
