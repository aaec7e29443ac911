/*
 * An activity with no members of its own; all of its behaviour comes from BaseActivity.
 */
package com.obrivel.uptourism.authentication;

import com.obrivel.uptourism.base.BaseActivity;

public class LoginActivity extends BaseActivity {
}
