// Stand-in for the support library's AppCompatActivity (appcompat-v7), the base of uCrop 2.2.0's crop
// screen: as an Android build's Jetifier maps it to AndroidX's AppCompatActivity, so does this class,
// so that uCrop's UCropActivity loads beside the AndroidX app.
package android.support.v7.app;

public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
}
