package MisaZo;

public interface DomainLister extends BaseLister 
{
}
