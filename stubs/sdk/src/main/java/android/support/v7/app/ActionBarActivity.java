// Stand-in for the support library's ActionBarActivity, which support 27.0.2 no longer holds.
package android.support.v7.app;

public class ActionBarActivity extends AppCompatActivity {
}
