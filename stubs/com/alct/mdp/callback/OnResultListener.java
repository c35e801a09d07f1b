/* Stands in for the MDP platform SDK (com.alct.mdp): a small working replacement, see MDPLocationCollectionManager. */
package com.alct.mdp.callback;

public interface OnResultListener {
    void onSuccess();

    void onFailure(String code, String message);
}
