package MisaZo;

class ProcessorFactory extends ValueResolverFactory {

    @Override
    public ValueResolver create() {
        return new QueryValueResolver();
    }
}
