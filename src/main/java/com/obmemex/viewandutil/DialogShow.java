/*
 * Empty DialogFragment subclass from the support library that adds no behaviour of its own.
 */
package com.obmemex.viewandutil;

import android.support.v4.app.DialogFragment;

public class DialogShow extends DialogFragment
{
}
