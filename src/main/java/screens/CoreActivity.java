package screens;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Root of the app's activities with a support action bar (the legacy BaseActivity builds on it).
 */
public abstract class CoreActivity extends AppCompatActivity {
}
