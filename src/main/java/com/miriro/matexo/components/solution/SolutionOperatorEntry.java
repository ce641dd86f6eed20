/*
 * Records one expected solution step (an operator's operation, value and grid cell, with type code
 * 1) and checks live operators against it.
 */
package com.miriro.matexo.components.solution;

import com.miriro.matexo.enums.Operation;
import com.miriro.matexo.models.objects.interactable.Operator;

public class SolutionOperatorEntry extends BaseSolutionEntry {
    private int value;
    private Operation operation;

    public SolutionOperatorEntry(Operator operator) {
        // The position is read once here, so later moves of the operator do not change where the
        // entry expects it.
        super(operator.getGridPos().x, operator.getGridPos().y);
        this.value = operator.getValue();
        this.operation = operator.getOperation();
        this.type = 1;
    }

    public boolean isOperatorCompatible(final Operator operator) {
        return operator.getOperation() == this.operation && operator.getValue() == this.value;
    }

    public boolean isSatisfiedBy(final Operator operator) {
        // Compatibility ignores position; satisfaction also needs the operator to sit on the
        // recorded cell, compared by x and y through GridPoint2 equality.
        return isOperatorCompatible(operator) && operator.getGridPos().equals(gridPos);
    }
}
