/*
 * Callback contract: an implementer receives the resulting Model through onComplete.
 */
package com.fenvarix.loader;

import com.fenvarix.model.Model;

public interface APICaller {
    void onComplete(Model model);
}
