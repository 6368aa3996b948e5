// Stand-in for Android Upload Service 3.x (see README): only what SmartHygiene calls. It shows no
// notification.
package net.gotev.uploadservice;

public class UploadNotificationConfig {
}
