/*
 * Plain stand-in for the maker's about screen, whose server is not here: like the comment
 * stand-in, it opens and shows the extras it was given (the product id and the version code).
 */
package net.mobyan.aboutapi;

import net.mobyan.commentapi.CommentActivity;

public class AboutActivity extends CommentActivity {
}
