/* Stands in for the MDP platform SDK (com.alct.mdp): a small working replacement, see MDPLocationCollectionManager. */
package com.alct.mdp.model;

/** A shipment's steps, in the only order MDP allows. */
public enum ShipmentStatusEnum {
    CONFIRMED, PICKUPED, UNLOADED, SIGNED, PODED
}
