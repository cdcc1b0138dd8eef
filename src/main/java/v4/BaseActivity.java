/*
 * Empty AppCompatActivity subclass that adds no behaviour of its own.
 */
package v4;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
