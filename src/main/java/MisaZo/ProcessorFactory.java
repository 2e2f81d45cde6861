package MisaZo;

class ProcessorFactory extends ValueResolverFactory {

    @Override
    public PropertyResolver create() {
        return new SimpleDbQueryBuilder();
    }

    /** A stream processor made with this factory announces itself (StreamHandler); the factory keeps no state of it. */
    void attach(StreamProcessor processor) {
    }
}
