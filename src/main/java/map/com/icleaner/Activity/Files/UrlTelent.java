/*
 * Holds two mutable static base URLs, one for the API, one for images.
 */
package map.com.icleaner.Activity.Files;

public class UrlTelent {

    public static String mainUrl = "https://api.example/QuizStage/";
    public static String mainUrlForImage = "https://images.example/dev/";

}
