/*
 * Pattern node for a production's table that resolves Integer sides as slots in the shared
 * subproduction array and labels its matches with its type when one is set.
 */
package Parser;

public class SubProductionProcessor extends REProcessor {
    protected String type = null;
    protected SubProductionProcessor[] subproduction;
    
    public SubProductionProcessor() {}
    
    public SubProductionProcessor(SubProductionProcessor[] production, Object a, Object b, byte mode, String type) {
        super(a, b, mode);
        subproduction = production;
        this.type = type;
    }
    
    public RETree beginningMatches(String str) throws Exception {
        RETree returntree = super.beginningMatches(str);
        try {
            if (returntree != null && type != null)
                returntree.type = type;
        } catch (Exception e) {}
        return returntree;
    }
    
    /**
     * Slots below the production count hold whole productions, so this is how one production
     * refers to another.
     */
    public RETree evaluate(Object side, String str) throws Exception {
        if (side instanceof Integer)
            return subproduction[((Integer)side).intValue()].beginningMatches(str);
        return super.evaluate(side, str);
    }
}
