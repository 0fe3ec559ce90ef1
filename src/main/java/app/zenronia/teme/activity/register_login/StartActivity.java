/*
 * An activity type that declares no members of its own, so all of its behaviour comes from
 * SubActivity.
 */
package app.zenronia.teme.activity.register_login;

import app.zenronia.teme.activity.base.SubActivity;

public class StartActivity  extends SubActivity
{
}
