package MisaZo;

class ProcessorFactory extends ValueResolverFactory {

    @Override
    public PropertyResolver create() {
        return new SimpleDbQueryBuilder();
    }
}
