/*
 * An ArrayList of VerifyOrMap entries that adds no members of its own.
 */
package hiro.yoshioka.sdh.verify;

import java.util.ArrayList;

public class VerifyAndList extends ArrayList<VerifyOrMap>{

}
