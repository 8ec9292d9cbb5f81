/*
 * Holds relative server script paths: a load and an edit path for the general app, and another
 * pair under the center subpath; none includes a host.
 */
package kr.co.galvazo.deliveryadm;

public class Constants {
	public static String URL_LOAD = "/app.delivery.galvazo/app.delivery.f.load.php";
	public static String URL_EDIT = "/app.delivery.galvazo/app.delivery.f.edit.php";
	
	public static String CENTER_URL_LOAD = "/app.delivery.galvazo/center/app.center.f.load.php";
	public static String CENTER_URL_EDIT = "/app.delivery.galvazo/center/app.center.f.edit.php";
}
