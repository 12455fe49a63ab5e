/*
 * An empty AppCompatActivity subclass that adds no fields, methods or overrides.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
